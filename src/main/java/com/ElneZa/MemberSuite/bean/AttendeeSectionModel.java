package com.ElneZa.MemberSuite.bean;

/**
 * A section of a sectioned list; the screens name it only as the element type of their lists.
 */
public class AttendeeSectionModel {
}
