#ifndef _TESTRESULTFORM_H_
#define _TESTRESULTFORM_H_

#include <FBase.h>
#include <FUi.h>

/**
 * The form of $(UnitTestProjectName) that shows the test results.
 */
class TestResultForm :
	public Osp::Ui::Controls::Form
{
public:
	TestResultForm(void);
	virtual ~TestResultForm(void);

	bool Initialize(void);
	virtual result OnInitializing(void);
};

#endif
