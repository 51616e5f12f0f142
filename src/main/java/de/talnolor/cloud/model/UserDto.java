package de.talnolor.cloud.model;

import de.talnolor.gson.annotations.Expose;

/**
 * The signed-in user as the sign-in server reports it.
 */
public class UserDto {
    @Expose
    private Integer id;
    @Expose
    private String userToken;
    @Expose
    private ValidType validType;

    public Integer getId() {
        return id;
    }

    public String getUserToken() {
        return userToken;
    }

    public ValidType getValidType() {
        return validType;
    }
}
