/*
 * Feeds hand-written JSON answers to the static parsers and checks the maps they return: which
 * keys are present, which are null, and the model objects under "list" or "object". The cases show
 * how bad input is handled. A non-JSON answer gives an empty map. An empty array maps "list" to
 * null, except the year list, which gives an empty array. An entry missing a field drops the
 * "list" or "object" key, while keys read before it, such as "result" or "timelabel", stay.
 */
package com.galrerix.datadl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrerix.datadl.jsonparse.IatJsonParser;
import com.galrerix.datadl.jsonparse.SLJosonParse;
import com.galrerix.datadl.jsonparse.SortsJosonParse;
import com.galrerix.datadl.jsonparse.TargetDetailJosonParse;
import com.galrerix.datadl.jsonparse.TargetJosonParse;
import com.galrerix.datadl.model.News;
import com.galrerix.datadl.model.Sorts;
import com.galrerix.datadl.model.Targets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The JSON parsers that every server request rests on, on good and on broken answers. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * Turns every apostrophe into a double quote, so the answers can be written without escapes;
	 * no value in them can contain an apostrophe.
	 */
	private static String json(String text) {
		return text.replace('\'', '"');
	}

	@Test
	public void slParsersReadTheImageAndTheSection() {
		// The answer's imgurl key is stored under "imagurl" in the map.
		assertEquals("http://h/i.png", SLJosonParse.sLImageJosonParse(json("{'result':1,'imgurl':'http://h/i.png'}")).get("imagurl"));
		assertFalse(SLJosonParse.sLImageJosonParse(json("{'result':0}")).containsKey("imagurl"));
		// Not JSON, so the map is empty.
		assertTrue(SLJosonParse.sLImageJosonParse("<html>").isEmpty());

		Map<String, Object> section = SLJosonParse.sLContentJosonParse(json("{'result':1,'title':'T','content':'C','type':'3'}"));
		assertEquals("T", section.get("title"));
		assertEquals("3", section.get("type"));
		// "type" is optional: without it, the title and content are still read and the key is
		// absent.
		Map<String, Object> noType = SLJosonParse.sLContentJosonParse(json("{'result':1,'title':'T','content':'C'}"));
		assertEquals("C", noType.get("content"));
		assertFalse(noType.containsKey("type"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sortAndTargetListsAreNullWhenEmptyAndDroppedWhenAnEntryIsBroken() {
		Map<String, Object> sorts = SortsJosonParse.sortsParse(
				json("{'result':1,'classifylist':[{'classifyid':'1','classifytitle':'综合','classifyicon':'u'}]}"));
		assertEquals("综合", ((List<Sorts>) sorts.get("list")).get(0).getSorttitle());
		// An empty classify list still puts the key "list", mapped to null.
		Map<String, Object> none = SortsJosonParse.sortsParse(json("{'result':1,'classifylist':[]}"));
		assertTrue(none.containsKey("list"));
		assertNull(none.get("list"));
		// The entry lacks its title and icon, so "result" is kept and "list" is left out.
		Map<String, Object> broken = SortsJosonParse.sortsParse(json("{'result':1,'classifylist':[{'classifyid':'1'}]}"));
		assertEquals(1, broken.get("result"));
		assertFalse(broken.containsKey("list"));

		Map<String, Object> targets = TargetJosonParse.targetJosonParse(
				json("{'result':1,'fatherid':'2','classifylist':[{'classifyid':'202','classifytitle':'T','timetype':'1'}]}"));
		assertEquals("2", targets.get("fatherid"));
		assertEquals("1", ((List<Targets>) targets.get("list")).get(0).getTimetype());
		assertNull(TargetJosonParse.targetJosonParse(json("{'result':1,'fatherid':'2','classifylist':[]}")).get("list"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void newsTakeValueAndUnitFromTheFirstEntryAndGrowthFromTheSecond() throws Exception {
		// The first speciallist entry gives the value and the unit, and the second gives the
		// growth text.
		Map<String, Object> news = TargetDetailJosonParse.newsJosonParse(json("{'result':1,'timelabel':'2014年','newlist':[{'specialid':'101',"
				+ "'specialname':'N','speciallist':[{'value':'7655.6','unit':'亿元'},{'value':'5.8%','unit':'%'}]}]}"));
		News first = ((List<News>) news.get("list")).get(0);
		assertEquals("7655.6", first.getValue());
		assertEquals("亿元", first.getValueUnit());
		assertEquals("5.8%", first.getSpeed());
		Map<String, Object> noGrowth = TargetDetailJosonParse.newsJosonParse(json("{'result':1,'timelabel':'2014年','newlist':[{'specialid':'101',"
				+ "'specialname':'N','speciallist':[{'value':'1','unit':'u'}]}]}"));
		assertEquals("2014年", noGrowth.get("timelabel"));
		assertFalse(noGrowth.containsKey("list"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailSearchAndYearParsersReadTheirKeys() {
		// Each detail field is copied to its Targets setter; investigation and established are the
		// ones checked.
		Targets detail = (Targets) TargetDetailJosonParse.targetdetailsJosonParse(json("{'result':1,'specialurl':'u','established':'b',"
				+ "'explanation':'e','investigation':'m','range':'r'}")).get("object");
		assertEquals("m", detail.getInvestigation());
		assertEquals("b", detail.getEstablished());
		// Only specialurl is present, so no "object" is put.
		assertFalse(TargetDetailJosonParse.targetdetailsJosonParse(json("{'result':1,'specialurl':'u'}")).containsKey("object"));

		Map<String, Object> found = TargetDetailJosonParse.targetssearchJosonParse(json("{'result':1,'spciallist':[{'classifyid':'101',"
				+ "'classidtitle':'T','fatherclassifyicon':'i','fatherclassidtitle':'S','timetype':'3','areaid':'210200','areaname':'大连'}]}"));
		Targets target = ((List<Targets>) found.get("list")).get(0);
		assertEquals("S", target.getSortname());
		assertEquals("i", target.getSorticon());
		// This answer uses the key "speciallist", not the "spciallist" the parser reads above, so
		// the map gets no list.
		assertFalse(TargetDetailJosonParse.targetssearchJosonParse(json("{'result':1,'speciallist':[]}")).containsKey("list"));

		// Years keep their order in the answer, and an empty time list gives a zero-length array
		// rather than null.
		assertArrayEquals(new String[] { "2014", "2013" }, (String[]) TargetDetailJosonParse
				.targetDateJosonParse(json("{'result':1,'timelist':[{'year':'2014'},{'year':'2013'}]}")).get("list"));
		assertEquals(0, ((String[]) TargetDetailJosonParse.targetDateJosonParse(json("{'result':1,'timelist':[]}")).get("list")).length);
	}

	@Test
	public void dictationWordsAreJoinedIntoText() {
		// The "w" of each ws entry's cw list is joined in order; anything that is not JSON gives
		// the empty string.
		assertEquals("粮食产量", IatJsonParser.parseIatResult(json("{'sn':1,'ls':true,'ws':[{'cw':[{'w':'粮食','sc':0}]},{'cw':[{'w':'产量','sc':0}]}]}")));
		assertEquals("", IatJsonParser.parseIatResult("not json"));
	}
}
