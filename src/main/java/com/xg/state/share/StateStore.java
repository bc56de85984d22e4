package com.xg.state.share;

import java.util.HashMap;

public class StateStore {

  private static class InstanceHolder {
    private static final StateStore instance = new StateStore();
  }

  public static StateStore getInstance() {
    return InstanceHolder.instance;
  }

  private static final HashMap<String, Object> states = new HashMap<>();

  private StateStore() {

  }

  /**
   * Existing keys take the new value, and this class never removes an entry.
   */
  public void mergeStates(HashMap<String, Object> newStates) {
    states.putAll(newStates);
  }
}
