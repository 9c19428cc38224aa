/*
 * Adds nothing to ChatList; a separate type with the same list behaviour.
 */
package com.jalvedex.chat;

public class CardRegistry extends ChatList {
}
