#ifndef _$(UnitTestProjectNameUpperCase)_H_
#define _$(UnitTestProjectNameUpperCase)_H_

#include <FApp.h>
#include <FBase.h>
#include <FUi.h>
#include <FTest.h>

/**
 * [$(UnitTestProjectName)] runs the registered test suites and shows their results.
 */
class $(UnitTestProjectName) :
	public Osp::App::Application
{
public:
	static Osp::App::Application* CreateInstance(void);

	$(UnitTestProjectName)();
	~$(UnitTestProjectName)();

	bool OnAppInitializing(Osp::App::AppRegistry& appRegistry);
	bool OnAppTerminating(Osp::App::AppRegistry& appRegistry, bool forcedTermination = false);
};

#endif
