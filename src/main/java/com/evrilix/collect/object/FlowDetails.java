/*
 * Gson data holder for a list of AvailableFlows and a list of type strings, read from
 * "available_flows" and "available_flows_types".
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Flow details objects will contain all the flow details and their options
 */
public class FlowDetails {

  @SerializedName("available_flows")
  private ArrayList<AvailableFlows> availableFlows;

  @SerializedName("available_flows_types")
  private ArrayList<String> availableFlowTypes;

  /**
   * Returns a new empty list when the key was absent or null. That list is not kept, so call
   * setAvailableFlows before adding entries.
   */
  public ArrayList<AvailableFlows> getAvailableFlows() {
    return availableFlows != null ? availableFlows : new ArrayList<>();
  }

  public void setAvailableFlows(ArrayList<AvailableFlows> availableFlows) {
    this.availableFlows = availableFlows;
  }

  public ArrayList<String> getAvailableFlowTypes() {
    return availableFlowTypes != null ? availableFlowTypes : new ArrayList<>();
  }

  public void setAvailableFlowTypes(ArrayList<String> availableFlowTypes) {
    this.availableFlowTypes = availableFlowTypes;
  }
}
