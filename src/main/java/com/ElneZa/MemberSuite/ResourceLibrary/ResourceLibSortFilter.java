package com.ElneZa.MemberSuite.ResourceLibrary;

/**
 * The sort screen under the name ResourceLibActivity starts; it is ResourceLibSortActivity.
 */
public class ResourceLibSortFilter extends ResourceLibSortActivity {
}
