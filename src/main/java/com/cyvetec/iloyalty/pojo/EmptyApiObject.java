/*
 * Reply type that adds no fields to ApiResponse, for calls whose JSON carries only what the base
 * class maps.
 */
package com.cyvetec.iloyalty.pojo;

public class EmptyApiObject extends ApiResponse {

    public EmptyApiObject() {}

}
