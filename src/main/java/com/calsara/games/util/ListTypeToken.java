package com.calsara.games.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// TypeToken subclass created in MmkvUtil.getListType
public final class ListTypeToken extends TypeToken<List<Object>> {}
