package com.velviria.core.action.messagehandle;

/**
 * Stand-in for the maker's core SDK default message handler.
 */
public class BaseMessageHandler extends MessageHandler {
}
