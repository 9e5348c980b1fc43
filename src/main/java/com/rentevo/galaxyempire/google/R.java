package com.rentevo.galaxyempire.google;

public final class R {
}
