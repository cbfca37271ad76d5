/*
 * Holds a numbered answer option with a title, an EnumQuestionType and an image link, exposing
 * only getters.
 */
package lorlador.mobile.dani.entities;

import lorlador.mobile.dani.enums.EnumQuestionType;

public class QuestionOption {
    private int number;
    private String title;
    private EnumQuestionType type;
    private String ImageLink;

    public int getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public EnumQuestionType getType() {
        return type;
    }

    public String getImageLink() {
        return ImageLink;
    }
}
