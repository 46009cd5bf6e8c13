package com.ElneZa.MemberSuite.bean;

/**
 * A chapter member; ChaptersMemberDB names it as the element type of its member lists.
 */
public class User {
}
