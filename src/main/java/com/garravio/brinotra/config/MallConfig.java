package com.garravio.brinotra.config;

/**
 * 商场的功能配置
 */
public class MallConfig {
}
