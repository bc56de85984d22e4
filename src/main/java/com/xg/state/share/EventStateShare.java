/*
 * Holds the name of one event, set once in the constructor.
 */
package com.xg.state.share;

public class EventStateShare {
  private String eventName;

  public EventStateShare(String eventName) {
    this.eventName = eventName;
  }

  public String getEventName() {
    return eventName;
  }
}
