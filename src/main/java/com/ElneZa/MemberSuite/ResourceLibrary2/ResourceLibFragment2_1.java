package com.ElneZa.MemberSuite.ResourceLibrary2;

/**
 * The resource library screen of module 51 for clients without a proxy of their own
 * (ClientMappingProxyClass.getResourceLibFragment2_1): ResourceLibFragment2 as it is.
 */
public class ResourceLibFragment2_1 extends ResourceLibFragment2 {
}
