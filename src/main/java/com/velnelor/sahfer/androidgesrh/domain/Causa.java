package com.velnelor.sahfer.androidgesrh.domain;

/**
 * A reason for turning down a course invitation, filled by Gson from {"id", "causa"}.
 */
public class Causa {

    private Long id;
    private String causa;

    public Long getId() {
        return id;
    }

    public String getCausa() {
        return causa;
    }
}
