package com.qualatec.common;

public final class ReqPack {
}
