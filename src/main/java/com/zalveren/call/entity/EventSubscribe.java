/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.zalveren.call.entity;

public class EventSubscribe {
}
