/*
 * Declares an empty package-private class with no members, state or behaviour.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

class DefaultParams
{
}
