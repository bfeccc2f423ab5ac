package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A user read with its roles expanded (each role with its permissions and their actions).
 */
public class UserExpand extends User {
    @SerializedName(value = "Roles", alternate = "roles")
    private List<Role> roles = new ArrayList<>();

    public List<Role> getRoles() {
        return roles;
    }
}
