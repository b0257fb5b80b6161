/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.zalveren.call.entity.event;

public class ShareCardEvent {

}
