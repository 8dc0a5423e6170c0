/*
 * Single-method contract for every service: untyped request in, untyped result out.
 */
package com.obrorex.ai.service;

public interface ProcessAction {

    public Object process(Object obj) throws Exception;
}
