/*
 * User bean that adds nothing to BasePojo except its own serial id.
 */
package com.norronex.system.pojo;

import com.frame.pojo.BasePojo;

public class User extends BasePojo {
	private static final long serialVersionUID = 10000001011L;
}
