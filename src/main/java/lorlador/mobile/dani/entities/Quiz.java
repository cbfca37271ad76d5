/*
 * Holds a quiz's header data (title, description, begin and end dates, time limit and question
 * count) and converts it to and from JSON text. toObject parses the seven header keys and
 * toJSONString writes the same keys back; each keeps the text it handled in jsContent. The
 * question list is kept apart from this JSON: it is set through setQuestions and neither method
 * reads or writes it.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.eaf.db.Info;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Quiz extends Info {
    private ArrayList<Question> questions;
    private int id;
    private String title;
    private String description;
    private String beginDate;
    private String endDate;
    private int limitationTime;
    private int questionCount;
    private String jsContent;

    @Override
    protected void toObject(String jsonContent) {
        // The raw text is stored before parsing, so jsContent holds it even when it is not valid
        // JSON; the other fields then keep their earlier values.
        this.jsContent = jsonContent;
        try {
            JSONObject jObj = new JSONObject(jsContent);
            id = jObj.optInt("id");
            title = jObj.optString("title");
            description = jObj.optString("description");
            beginDate = jObj.optString("beginDate");
            endDate = jObj.optString("endDate");
            limitationTime = jObj.optInt("limitationTime");
            questionCount = jObj.optInt("questionCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array and appends one Question per element, built from that element's text, to
     * the existing questions list rather than replacing it.
     */
    private void optQuestions(String content) {
        try {
            JSONArray jsQuestions = new JSONArray(content);
            for (int i = 0; i < jsQuestions.length(); i++) {
                JSONObject js = (JSONObject) jsQuestions.get(i);
                questions.add(new Question(js.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void toObjectByXml(String xmlContent) {

    }

    @Override
    public String toJSONString() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("id", id);
            jsObj.put("title", title);
            jsObj.put("description", description);
            jsObj.put("beginDate", beginDate);
            jsObj.put("endDate", endDate);
            jsObj.put("limitationTime", limitationTime);
            jsObj.put("questionCount", questionCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Overwrites jsContent with the produced text, so it always matches the latest serialized
        // state.
        jsContent = jsObj.toString();
        return jsContent;
    }

    @Override
    public String toXMLString() {
        return null;
    }

    public Quiz(int id, String title, String description, String beginDate, String endDate, int limitationTime, int questionCount) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.limitationTime = limitationTime;
        this.questionCount = questionCount;
    }

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Question> questions) {
        this.questions = questions;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getLimitationTime() {
        return limitationTime;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns fixed sample values: id 1, the given title, description and dates, a time limit of
     * 3920 and 20 questions.
     */
    public static Quiz getSimple() {
        return new Quiz(1, "آزمون شماره 1", "لورم ایپسوم متن ساختگی با تولید سادگی نامفهوم از صنعت چاپ و با استفاده از طراحان گرافیک است.", "1396/11/15", "1396/12/15", 3920, 20);
    }
}
