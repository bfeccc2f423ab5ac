/*
 * Holds one step of an application's status timeline: its name, description and order, whether it
 * is completed, current or last, and the stepper icon chosen from those flags. The icon is
 * resolved on each read through the context from DIY.getInstance().
 */
package com.cynolin.uao.model;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cynolin.uao.DIY;
import com.cynolin.uao.R;

public class AccountStatusModel {
    private String Name;
    private String Description;
    private Integer Sequence;
    boolean IsCompleted;

    boolean isCurrent;
    boolean isLast;

    Drawable drawableSrc;

    public String getDescription() {
        return this.Description;
    }


    /**
     * Resolves the icon fresh on every call and stores it through setDrawableSrc, overwriting any
     * value set earlier. Only a step that is completed and not current gets the filled icon. The
     * current step and steps not yet completed both get the unfilled one, so isCurrent true with
     * IsCompleted true still shows as unfilled.
     */
    public Drawable getDrawableSrc() {
        if (this.isCurrent()) {
            this.setDrawableSrc(ContextCompat.getDrawable(DIY.getInstance().getContext(), R.drawable.ic_stepper_not_filled));
        } else if (this.isCompleted()) {
            this.setDrawableSrc(ContextCompat.getDrawable(DIY.getInstance().getContext(), R.drawable.ic_stepper_filled));
        } else {
            this.setDrawableSrc(ContextCompat.getDrawable(DIY.getInstance().getContext(), R.drawable.ic_stepper_not_filled));
        }
        return drawableSrc;
    }

    public String getName() {
        return Name;
    }

    public Integer getSequence() {
        return Sequence;
    }

    public boolean isCompleted() {
        return IsCompleted;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setCompleted(boolean completed) {
        IsCompleted = completed;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDrawableSrc(Drawable drawableSrc) {
        this.drawableSrc = drawableSrc;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setSequence(Integer sequence) {
        Sequence = sequence;
    }
}
