// Stand-in for the ad module's ad entry; this stand-in never has one to give.
package com.zalbetro.ad.data;

public class AdItem {
}
