/*
 * Carries a stage name and its list of sections as read by Gson, and joins the sections' messages
 * into one bulleted block of text.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StageValidation {

    @SerializedName("Sections")
    private List<StageSection> sections;

    @SerializedName("StageName")
    private String stageName;

    public List<StageSection> getSections() {
        return sections;
    }

    public String getStageName() {
        return stageName;
    }

    public String getValidationMessage() {
        StringBuilder builder = new StringBuilder();
        for (StageSection stageSection : getSections()) {
            builder.append("\u2022 " + stageSection.getMessage() + "\n");
        }
        return String.valueOf(builder);
    }

    public void setSections(List<StageSection> sections) {
        this.sections = sections;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    /**
     * One section entry. isStage and stageKey come from JSON, but getValidationMessage reads only
     * the message.
     */
    public static class StageSection {

        @SerializedName("IsStage")
        private boolean isStage;

        @SerializedName("Message")
        private String message;

        @SerializedName("StageKey")
        private String stageKey;

        public String getMessage() {
            return message;
        }

        public String getStageKey() {
            return stageKey;
        }

        public boolean isStage() {
            return isStage;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setStage(boolean stage) {
            isStage = stage;
        }

        public void setStageKey(String stageKey) {
            this.stageKey = stageKey;
        }
    }
}
