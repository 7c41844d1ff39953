/*
 * Gson target for an article; only its HTML content field is mapped.
 */
package com.garrarex.zyao.domain;

public class QuestionBean {
    public String content;
}
