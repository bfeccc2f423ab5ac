package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * Package-private, so only code in com.cynolin.uao.model can use it. Every field is a wrapper or
 * Object type, so any getter may return null when the value was never set.
 */
class NomineeRelationshipModel {

	@SerializedName("Disabled")
	private Boolean disabled;

	@SerializedName("Group")
	private Object group;

	@SerializedName("Selected")
	private Boolean selected;

	@SerializedName("Tags")
	private Object tags;

	@SerializedName("Text")
	private String text;

	@SerializedName("Value")
	private String value;

	public Boolean getDisabled() {
		return disabled;
	}

	public Object getGroup() {
		return group;
	}

	public Boolean getSelected() {
		return selected;
	}

	public Object getTags() {
		return tags;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public void setGroup(Object group) {
		this.group = group;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public void setTags(Object tags) {
		this.tags = tags;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
