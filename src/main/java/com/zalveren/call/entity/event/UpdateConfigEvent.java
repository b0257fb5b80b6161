package com.zalveren.call.entity.event;

/**
 * 刷新配置
 */

public class UpdateConfigEvent {
}
