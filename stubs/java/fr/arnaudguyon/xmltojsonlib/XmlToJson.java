package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Stand-in for XmlToJson (fr.arnaudguyon.xmltojsonlib): XML to an org.json object. The root
 * element is the top key; element names keep their prefixes (dc:title); attributes become keys;
 * an element with only text becomes its text; the text of an element with attributes or children
 * goes under "content"; repeated siblings become a JSONArray. toJson() is null for XML that does
 * not parse.
 */
public class XmlToJson {

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json == null ? null : json.toString();
    }

    public static class Builder {

        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                JSONObject root = new JSONObject();
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        root.put(name, element(parser));
                    }
                }
                return new XmlToJson(root);
            } catch (Exception e) {
                return new XmlToJson(null);
            }
        }

        /** Reads the element the parser stands on, up to its end tag. */
        private static Object element(XmlPullParser parser) throws Exception {
            JSONObject object = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    add(object, name, element(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }
            String content = text.toString().trim();
            if (object.length() == 0) {
                return content;
            }
            if (content.length() > 0) {
                object.put("content", content);
            }
            return object;
        }

        private static void add(JSONObject object, String name, Object value) throws JSONException {
            if (!object.has(name)) {
                object.put(name, value);
                return;
            }
            Object existing = object.get(name);
            JSONArray array;
            if (existing instanceof JSONArray) {
                array = (JSONArray) existing;
            } else {
                array = new JSONArray();
                array.put(existing);
                object.put(name, array);
            }
            array.put(value);
        }
    }
}
