package com.calvivik.m.policy.bean;

/**
 * Posted once online submission (在线投单) has opened: the screens before it may close.
 */
public class EventFinishAct {
}
