package com.garravio.brinotra.entity;

/**
 * 商场信息
 */
public class MallInfo {
}
