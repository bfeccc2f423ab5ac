package com.cynolin.uao.model;

import ad.c_2;

import java.util.List;

public class StageValidation {

    @c_2("Sections")
    private List<StageSection> sections;

    @c_2("StageName")
    private String stageName;

    public List<StageSection> getSections() {
        return sections;
    }

    public String getStageName() {
        return stageName;
    }

    /**
     * Builds one line per section: a bullet, the message, then a newline. Two sections "A" and "B"
     * give "• A\n• B\n", trailing newline included. An empty list gives an empty string. sections
     * must be set first, and a null message prints as "null".
     */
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

    public static class StageSection {

        @c_2("IsStage")
        private boolean isStage;

        @c_2("Message")
        private String message;

        @c_2("StageKey")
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
