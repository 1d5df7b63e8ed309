package com.ralletor.afw.comm;

/**
 * The user name and prompt that a telnet or SSH connector found on the remote host.
 */
public class UserSettings {

    private String username;
    private String prompt;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
