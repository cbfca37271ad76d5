/*
 * Pulls element text, opening tags and attribute values out of an XML string with regular
 * expressions. The constructor strips whitespace between tags and stores the result. The
 * one-argument methods search that stored text, while the two-argument overloads search the text
 * they are given. Every call overwrites the pattern and matcher fields.
 */
package lorlador.mobile.eaf.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLParser {
	private Pattern pattern;
	private Matcher matcher;
	private String xmlString;

	public XMLParser(String xmlText) {
		xmlString = initial(xmlText);
	}

	// Removes whitespace between tags
	public String initial(String xmlText) {
		return xmlText.replaceAll("(?<=>)([\\s]+?)(?=<)", "");
	}

	public List<String> getValueList(final String tag) {
		return getValueList(tag, xmlString);
	}

	public List<String> getValueList(final String tag, String text) {
		// The tag goes into the regex unescaped, and ".*?" lets "name" also match "<nameList>".
		// Group 2 is non-greedy, so it stops at the first closing tag of that name.
		pattern = Pattern.compile("(<" + tag + ".*?>)([\\s\\S]+?)(?=<\\/" + tag + ">)");
		matcher = pattern.matcher(text);
		List<String> temp = new ArrayList<String>();
		while (matcher.find()) {
			temp.add(matcher.group(2));
		}
		return temp;
	}

	public String getValue(final String tag) {
		return getValue(tag, xmlString);
	}

	public String getValue(final String tag, String text) {
		pattern = Pattern.compile("(<" + tag + ".*?>)([\\s\\S]+?)(?=<\\/" + tag + ">)");
		matcher = pattern.matcher(text);
		// Only the first match is used; with no match the result is "".
		if (matcher.find()) {
			return matcher.group(2);
		}
		return "";
	}

	public String getTag(final String tag) {
		return getTag(tag, xmlString);
	}

	public String getTag(final String tag, String text) {
		pattern = Pattern.compile("(<" + tag + ".*?>)");
		matcher = pattern.matcher(text);
		if (matcher.find()) {
			// Group 0 is the whole opening tag with its attributes, such as "<item id='3'>".
			return matcher.group(0);
		}
		return "";
	}

	public String getAttribute(final String attribute) {
		return getAttribute(attribute, xmlString);
	}

	public String getAttribute(final String attribute, String text) {
		// Matches the first attribute= anywhere in the text, whatever the element, and captures
		// the value before the closing quote, so id="42" gives 42.
		pattern = Pattern.compile("(" + attribute + "=)[\"']?((?:.(?![\"']?\\s+(?:\\S+)=|[>\"']))+.)(?=[\"'])");
		matcher = pattern.matcher(text);
		if (matcher.find()) {
			return matcher.group(2);
		}
		return "";
	}

	public int getInt(final String tag) {
		return getInt(tag, xmlString);
	}

	public int getInt(final String tag, String text) {
		// A missing tag passes "" to Utils.toInt32.
		return Utils.toInt32(getValue(tag, text));
	}
}
