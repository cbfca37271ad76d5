package lorlador.mobile.dani.entities;

import org.json.JSONObject;

/**
 * A quiz question; only its 1-based number is used.
 */
public class Question {
    private int number;

    public Question() {
    }

    public Question(String json) {
        try {
            number = new JSONObject(json).optInt("number");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
