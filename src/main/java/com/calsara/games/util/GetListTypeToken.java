package com.calsara.games.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// TypeToken subclass for the list type used by MmkvUtil.getList
public final class GetListTypeToken extends TypeToken<List<Object>> {}
