package com.weltevia.quiz.model;

/**
 * One entry per store name, filled by QuizPack.readValues. sortKey breaks ties in compareWith.
 */
public class PackItem {
    public int packId;
    public String name;
    public String title;
    public String description;
    public int total;
    public int solved;
    public String sortKey;
}
