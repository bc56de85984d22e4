package com.xg.state.share;

/**
 * Posted on the EventBus with the eventName string received from JavaScript.
 */
public class EventMessage {
  private String message;

  public EventMessage(String message) {
    this.message = message;
  }
}
