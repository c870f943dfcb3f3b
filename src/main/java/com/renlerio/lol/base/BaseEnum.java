package com.renlerio.lol.base;

/**
 * The kind of forum list a RelatedmeActivity loads (intent extra "type").
 */
public enum BaseEnum {
    SHOUCANG_AC, PINGLUN_AC, FABIAO_AC, TOPIC, TASK, TASK_RELEASE, TASK_PARTICIAPATE
}
