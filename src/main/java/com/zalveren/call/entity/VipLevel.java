/*
 * Defines the two integer VIP levels as interface constants, 0 and 1.
 */
package com.zalveren.call.entity;

public interface VipLevel {
    // 普通用户
    int None = 0;
    // vip用户
    int Vip = 1;
}
