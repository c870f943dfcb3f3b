package com.renlerio.lol.ui.fragment;

class SearchFragment$2
  implements Runnable
{
  final SearchFragment fragment;

  SearchFragment$2(SearchFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Running this task has no effect.
   */
  @Override
  public void run()
  {
  }
}
