/*
 * Groups brokerage entries by market. One Brokerage holds a market name and a list of Group rows,
 * each a title, a type and a value. All of them are parsed from JSON under capitalized keys or
 * camel-case alternates.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Brokerage {

    @SerializedName(alternate = "groups", value = "Groups")
    private List<Group> groups;
    @SerializedName(alternate = "market", value = "Market")
    private String market;


    public List<Group> getGroups() {
        return groups;
    }

    public String getMarket() {
        return market;
    }

    public void setGroups(List<Group> Groups) {
        this.groups = Groups;
    }

    public void setMarket(String Market) {
        this.market = Market;
    }

    /**
     * A static nested class, so Gson can create it without an enclosing Brokerage. The value is
     * kept as a string whatever its type says.
     */
    public static class Group {

        @SerializedName(alternate = "title", value = "Title")
        private String title;
        @SerializedName(alternate = "type", value = "Type")
        private String type;
        @SerializedName(alternate = "value", value = "Value")
        private String value;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public void setTitle(String Title) {
            this.title = Title;
        }

        public void setType(String Type) {
            this.type = Type;
        }

        public void setValue(String Value) {
            this.value = Value;
        }
    }
}
