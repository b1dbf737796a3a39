package com.garvavio.srgl.entity;

/** The astro service's answer; FriendsInfo only keeps the latest one and reads none of it. */
public class ResponseHead {
}
