/*
 * Empty class with no fields or methods, so it holds no state and has no behaviour.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

public class MyEventsOptions {
}
