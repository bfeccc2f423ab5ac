package app.model;

/**
 * One row of an action list (call-to-action, quick actions): a title, the action id the list
 * reports back, and optional left and right icons. -1 means no icon or no text colour.
 */
public class ActionItem {
    private String title;
    private int actionId;
    private int leftIconRes = -1;
    private int rightIconRes = -1;
    private int textColor = -1;
    private String source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /** Same as setActionId. */
    public void setId(int id) {
        this.actionId = id;
    }

    /** Same as setActionId. */
    public void setType(int type) {
        this.actionId = type;
    }

    public int getLeftIconRes() {
        return leftIconRes;
    }

    public void setIconRes(int iconRes) {
        this.leftIconRes = iconRes;
    }

    /** Same as setIconRes. */
    public void setIconId(int iconId) {
        this.leftIconRes = iconId;
    }

    /** Same as setIconRes. */
    public void setIcon(int icon) {
        this.leftIconRes = icon;
    }

    /** Same as setIconRes. */
    public void setIconResId(int iconResId) {
        this.leftIconRes = iconResId;
    }

    public int getRightIconRes() {
        return rightIconRes;
    }

    public void setRightIconRes(int rightIconRes) {
        this.rightIconRes = rightIconRes;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Where the action came from (setSource), "" when not set. */
    public String getExtraInfo() {
        return source == null ? "" : source;
    }
}
