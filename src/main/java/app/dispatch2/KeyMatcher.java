/*
 * Single-method test of whether two member lists count as matching.
 */
package app.dispatch2;

import nodes.MemberList;

public interface KeyMatcher {
    boolean matches(MemberList first, MemberList second);
}
