package com.calsara.games.util;

import com.google.gson.reflect.TypeToken;

// TypeToken subclass used by fromJson
public final class FromJsonTypeToken extends TypeToken<Object> {}
