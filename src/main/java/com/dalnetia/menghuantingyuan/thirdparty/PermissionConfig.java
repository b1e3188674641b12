package com.dalnetia.menghuantingyuan.thirdparty;

/**
 * The fetched permission config, as Gson maps it; promission 1 turns the reject option on.
 */
public class PermissionConfig {
    public int promission;
}
