package com.fenlaza.hire_me.service.model;

import com.fenlaza.hire_me.utils.DriverInfo;

/** The user object of a login reply; same keys as DriverInfo. */
public class User extends DriverInfo {
}
