package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Cling's ActionInvocation (org.fourthline.cling): one call of a service's action,
 * with its input and output arguments and, after a failure, the exception.
 */
public class ActionInvocation {

    private final Service service;
    private final String actionName;
    private final Map<String, Object> input = new LinkedHashMap<>();
    private Map<String, Object> output = new LinkedHashMap<>();
    private ActionException failure;

    public ActionInvocation(Service service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public Service getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public void setInput(String name, Object value) {
        input.put(name, value);
    }

    public Map<String, Object> getInput() {
        return input;
    }

    public void setOutput(Map<String, Object> output) {
        this.output = output;
    }

    /**
     * Gives the raw value, or null for an unknown name; Cling returns an ActionArgumentValue
     * wrapper.
     */
    public Object getOutput(String name) {
        return output.get(name);
    }

    public Map<String, Object> getOutputMap() {
        return output;
    }

    public ActionException getFailure() {
        return failure;
    }

    public void setFailure(ActionException failure) {
        this.failure = failure;
    }
}
