package com.ElneZa.MemberSuite.utility;

/**
 * Background choice for an exhibitor's initial: the same letter to background table as events
 * ("#", "?" and A to Z cycling through 1..3 in CODE).
 */
public class ExhibitortInitialPosition extends EventInitialPosition {
}
