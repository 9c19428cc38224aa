package com.jalvedex.chat;

public class StrangerList extends ChatList {
}
